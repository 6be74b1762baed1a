/*
 * Stand-in for the app's native Opus library `yino_opus_jni` (loaded by
 * app.quabedex.ptt.OpusNative), which the tree does not contain. A thin JNI binding over
 * Debian's libopus: 16 kHz mono, VoIP, 16 kbit/s, 20 ms (320-sample) frames. Handles are the
 * libopus state pointers passed as jlong. Built by stubs/opus/build.sh (pom: native-opus).
 */
#include <jni.h>
#include <stdint.h>
#include <opus/opus.h>

#define SAMPLE_RATE 16000
#define BITRATE 16000

JNIEXPORT jlong JNICALL Java_app_quabedex_ptt_OpusNative_encoderCreate(JNIEnv *env, jobject self) {
    int err = 0;
    OpusEncoder *enc = opus_encoder_create(SAMPLE_RATE, 1, OPUS_APPLICATION_VOIP, &err);
    if (err != OPUS_OK || enc == NULL) return 0;
    opus_encoder_ctl(enc, OPUS_SET_BITRATE(BITRATE));
    return (jlong) (intptr_t) enc;
}

JNIEXPORT jint JNICALL Java_app_quabedex_ptt_OpusNative_encoderEncode(JNIEnv *env, jobject self,
        jlong encoder, jshortArray pcm, jint frameSize, jbyteArray out, jint maxBytes) {
    if (encoder == 0 || pcm == NULL || out == NULL) return OPUS_BAD_ARG;
    if ((*env)->GetArrayLength(env, pcm) < frameSize || (*env)->GetArrayLength(env, out) < maxBytes)
        return OPUS_BAD_ARG;
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    int n = opus_encode((OpusEncoder *) (intptr_t) encoder, (const opus_int16 *) in, frameSize,
                        (unsigned char *) dst, maxBytes);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_app_quabedex_ptt_OpusNative_encoderDestroy(JNIEnv *env, jobject self, jlong encoder) {
    if (encoder != 0) opus_encoder_destroy((OpusEncoder *) (intptr_t) encoder);
}

JNIEXPORT jlong JNICALL Java_app_quabedex_ptt_OpusNative_decoderCreate(JNIEnv *env, jobject self) {
    int err = 0;
    OpusDecoder *dec = opus_decoder_create(SAMPLE_RATE, 1, &err);
    if (err != OPUS_OK || dec == NULL) return 0;
    return (jlong) (intptr_t) dec;
}

/* A null or empty packet asks libopus for packet-loss concealment. */
JNIEXPORT jint JNICALL Java_app_quabedex_ptt_OpusNative_decoderDecode(JNIEnv *env, jobject self,
        jlong decoder, jbyteArray in, jint len, jshortArray out, jint frameSize) {
    if (decoder == 0 || out == NULL || (*env)->GetArrayLength(env, out) < frameSize) return OPUS_BAD_ARG;
    jbyte *src = NULL;
    if (in != NULL && len > 0) {
        if ((*env)->GetArrayLength(env, in) < len) return OPUS_BAD_ARG;
        src = (*env)->GetByteArrayElements(env, in, NULL);
    }
    jshort *dst = (*env)->GetShortArrayElements(env, out, NULL);
    int n = opus_decode((OpusDecoder *) (intptr_t) decoder, (const unsigned char *) src,
                        src ? len : 0, (opus_int16 *) dst, frameSize, 0);
    (*env)->ReleaseShortArrayElements(env, out, dst, 0);
    if (src) (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_app_quabedex_ptt_OpusNative_decoderDestroy(JNIEnv *env, jobject self, jlong decoder) {
    if (decoder != 0) opus_decoder_destroy((OpusDecoder *) (intptr_t) decoder);
}
