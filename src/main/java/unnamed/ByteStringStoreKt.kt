package unnamed

import com.google.protobuf.ByteString

class ByteStringStoreKt {

  /**
   * Setters mutate the wrapped builder, so build reflects every value set before it.
   */
  class Dsl private constructor(
      val builder: ByteStringStoreOuterClass.ByteStringStore.Builder
  ) {

    companion object {

      /**
       * Sole entry point, as the constructor is private.
       */
      fun create(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): Dsl {
        return Dsl(builder)
      }
    }

    fun build(): ByteStringStoreOuterClass.ByteStringStore {
      return builder.build()
    }

    fun setValue(value: ByteString) {
      builder.setValue(value)
    }
  }
}
