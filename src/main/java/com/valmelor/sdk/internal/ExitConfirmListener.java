/*
 * Ignores the dialog and button index and only reports the exit through GameSdkCore.onExitGame,
 * which informs statistics and the game.
 */
package com.valmelor.sdk.internal;

import android.content.DialogInterface;

/**
 * 退出对话框的“确定”：结束游戏。
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameSdkCore.getInstance().onExitGame();
    }

}
