package app.quabedex.ptt;

/** 무전 멤버별 Opus 프레임 디코더 추상화. */
public interface PttFrameDecoder {

    /**
     * Turns one encoded frame into PCM samples.
     */
    short[] decode(byte[] frame);
}
