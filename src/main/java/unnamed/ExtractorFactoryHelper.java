package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/** Creates a factory's extractors for a Uri and its response headers (the factory's own choice, not format sniffing). */
final class ExtractorFactoryHelper {

  private ExtractorFactoryHelper() {}

  static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
    return factory.createExtractors();
  }
}
