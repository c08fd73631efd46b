/*
 * Lists five document formats, each given with its lowercase file extension.
 */
package app.files;

/**
 * Type of supported document files
 */
public enum DocumentType {
    PDF("pdf"),
    DOC("doc"),
    DOCX("docx"),
    TXT("txt"),
    ODT("odt");

    DocumentType(String ext) {
    }
}
