package com.huawei.hiai.vision.visionkit.text;

/**
 * Style method for text processing.
 */
public class TextDetectType {
    /**
     * TYPE_TEXT_DETECT_SCREEN_SHOT: screen shot text detection.
     */
    public static final int TYPE_TEXT_DETECT_SCREEN_SHOT = 0x030001;
    /**
     * TYPE_TEXT_DETECT_SCREEN_SHOT_GENERAL: general screen shot text detection.
     */
    public static final int TYPE_TEXT_DETECT_SCREEN_SHOT_GENERAL = 0x030002;
    /**
     * TYPE_TEXT_DETECT_FOCUS_SHOOT: extract text information from pictures.
     */
    public static final int TYPE_TEXT_DETECT_FOCUS_SHOOT = 0x030003;
    /**
     * TYPE_TEXT_DETECT_FOCUS_SHOOT_EF: enforced text extraction from pictures.
     */
    public static final int TYPE_TEXT_DETECT_FOCUS_SHOOT_EF = 0x030004;
    /**
     * TYPE_TEXT_DETECT_CARD: card text detection.
     */
    public static final int TYPE_TEXT_DETECT_CARD = 0x030005;
    /**
     * TYPE_TEXT_DETECT_TABLE: table text detection.
     */
    public static final int TYPE_TEXT_DETECT_TABLE = 0x030006;
    /**
     * TYPE_TEXT_DOC_CONVERTER: text detection for Doc Converter.
     */
    public static final int TYPE_TEXT_DOC_CONVERTER = 0x030007;
    /**
     * TYPE_TEXT_TEMPLATE_OCR: predefined template for text processing.
     */
    public static final int TYPE_TEXT_TEMPLATE_OCR = 0x030008;
    /**
     * TYPE_TEXT_HANDWRITTEN_OCR: handWritten template for text processing.
     */
    public static final int TYPE_TEXT_HANDWRITTEN_OCR = 0x030009;

    /**
     * Holds only constants, so it is never instantiated. VisionTextConfiguration defaults its
     * detect type to 196609, equal to TYPE_TEXT_DETECT_SCREEN_SHOT, and DocConverterConfiguration
     * falls back to 196611, equal to TYPE_TEXT_DETECT_FOCUS_SHOOT.
     */
    private TextDetectType() {
    }
}
