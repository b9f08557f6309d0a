/*
 * String keys naming the attachment file fields: one photo and two documents.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

/**
 * 添付ファイルフィールド名
 */
public @interface FieldName {

    String PHOTO = "photo";
    String DOC1 = "doc1";
    String DOC2 = "doc2";

}
