package qrspec;

/** A QR code's data encoding mode, which {@link qrcode.QRCode} holds. */
public final class Mode {
}
