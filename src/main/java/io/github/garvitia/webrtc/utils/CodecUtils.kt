/*
 * Reports whether H.264 is usable in hardware by requiring that both WebRTC's hardware encoder
 * factory and its decoder factory list a codec named h264, in any letter case.
 */
@file:JvmName("CodecUtils")

package io.github.garvitia.webrtc.utils

import org.webrtc.HardwareVideoDecoderFactory
import org.webrtc.HardwareVideoEncoderFactory

fun isH264Supported(): Boolean {
    val encoderFactory = HardwareVideoEncoderFactory(null, true, true)
    val decoderFactory = HardwareVideoDecoderFactory(null)

    val encoderHasH264 = encoderFactory.supportedCodecs.any {
        it.name.equals("h264", ignoreCase = true)
    }
    val decoderHasH264 = decoderFactory.supportedCodecs.any {
        it.name.equals("h264", ignoreCase = true)
    }

    // An encoder-only or decoder-only match still gives false.
    return encoderHasH264 && decoderHasH264
}
