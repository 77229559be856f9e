package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} for {@link TsExtractor} instances.
 */
public final class TsExtractorsFactory implements ExtractorsFactory {

  /**
   * No-argument variant; the overload below hands the Uri and response headers to
   * ExtractorsFactory's default method, which calls this one.
   */
  @Override
  public Extractor[] createExtractors() {
    return TsExtractor.FACTORY.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
