/*
 * Anchor for the visible part of a zoomed image, each with an int code. fromCode maps 0 and 1
 * exactly and sends every other code to RIGHT_TOP.
 */
package com.melnelor.commons;

/**
 * ズーム表示時の画像の表示位置を表す列挙型。
 *
 */
public enum VIEW_POINT_IN_ZOOM {
    CENTER(0), LEFT_TOP(1), RIGHT_TOP(2);

    int code;

    private VIEW_POINT_IN_ZOOM(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * コードに対応するenum値を返す。
     * @param code コード値
     */
    public static VIEW_POINT_IN_ZOOM fromCode(int code) {
        return (code == 0) ? CENTER : (code == 1) ? LEFT_TOP : RIGHT_TOP;
    }
}
