/*
 * Screen regions whose touch turns the page, each carrying an int code. fromCode maps -1 and 0
 * exactly and sends every other code to TOP_BOTTOM.
 */
package com.melnelor.commons;

/**
 * 画面をタッチして画面送りを行う領域を表す列挙型。
 *
 */
public enum PAGING_TOUCH_AREA {
    NONE(-1), LEFT_RIGHT(0), TOP_BOTTOM(1);

    int code;

    private PAGING_TOUCH_AREA(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * コードに対応するenum値を返す。
     * @param code コード値
     */
    public static PAGING_TOUCH_AREA fromCode(int code) {
        return (code == -1) ? NONE : (code == 0) ? LEFT_RIGHT : TOP_BOTTOM;
    }
}
