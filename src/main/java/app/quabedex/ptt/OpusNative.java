/*
 * Native Opus encode and decode calls are reached through one shared instance. Each create call
 * returns a long handle that must go to the matching encode or decode call and later to the
 * matching destroy call.
 */
package app.quabedex.ptt;

/**
 * Opus 인코더/디코더 네이티브 바인딩 — 핸들은 long 으로 주고받고, destroy 로 네이티브 메모리를 해제한다.
 */
public final class OpusNative {

    public static final int $stable = 0;

    public static final OpusNative INSTANCE = new OpusNative();

    static {
        // Runs once when the class initializes, so the first use of INSTANCE fails if the native
        // library cannot be loaded.
        System.loadLibrary("yino_opus_jni");
    }

    private OpusNative() {}

    public final native long encoderCreate();

    public final native int encoderEncode(long encoder, short[] pcm, int frameSize, byte[] out, int maxBytes);

    public final native void encoderDestroy(long encoder);

    public final native long decoderCreate();

    public final native int decoderDecode(long decoder, byte[] in, int len, short[] out, int frameSize);

    public final native void decoderDestroy(long decoder);
}
