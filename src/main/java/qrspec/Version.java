package qrspec;

/** A QR code's version (its size), which {@link qrcode.QRCode} holds. */
public final class Version {
}
