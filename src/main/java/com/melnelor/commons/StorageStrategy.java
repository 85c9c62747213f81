/*
 * Interface for opening, locating and deleting files and creating directories by name, with
 * external and internal implementations. The nested Factory picks external storage when it is
 * mounted writable and internal storage otherwise.
 */
package com.melnelor.commons;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 内部ストレージ／外部ストレージへのアクセスインタフェース
 *
 */
public interface StorageStrategy {

    /**
     * 出力ストリームを開く
     * @param fileName ファイルパス
     * @return 出力ストリーム
     */
    public OutputStream openOutputStream (String fileName) throws FileNotFoundException;

    /**
     * 書き込み用ファイルの完全修飾パスを返す
     * @param fileName
     * @return 完全修飾パス
     */
    public String getAbsoluteFilePath (String fileName);

    /**
     * ファイルを削除する
     * @param fileName
     * @return true:削除成功、false:削除失敗、対象ファイルが存在しない場合も含む
     */
    public boolean deleteFile (String fileName);

    /**
     * ディレクトリを作成する
     *
     * @return true:作成成功または既にディレクトリが存在、false:作成失敗
     */
    public boolean mkdirs (String dir);

    /**
     * 内部ストレージ／外部ストレージを自動選択し、ストレージアクセスのためのオブジェクトを生成するファクトリクラス
     *
     */
    public static abstract class Factory {

        /**
         * Takes its context from Pineapple4Application.getContext() and delegates to the overload
         * below.
         */
        public static StorageStrategy create () {
            Context context = Pineapple4Application.getContext();
            return create(context);
        }

        public static StorageStrategy create (Context context) {
            // The mount state is read on each call, so an instance created earlier keeps using its
            // storage even if the state changes afterwards. A read-only or unmounted external card
            // leads to internal storage.
            return ExternalStorageStrategy.isWritable()
                    ? new ExternalStorageStrategy(context)
                    : new InternalStorageStrategy(context);
        }
    }
}
