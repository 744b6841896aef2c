package qrspec;

/** A QR code's error correction level, which {@link qrcode.QRCode} holds. */
public final class ErrorCorrectionLevel {
}
