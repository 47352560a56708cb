package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.ftp.FtpFileItem

/**
 * Key of an FTP [FtpFileItem] row in the list: its path.
 */
private object FtpFilePathKey : (FtpFileItem) -> String {
    /**
     * Compose rejects duplicate keys, so each path must appear only once in a list.
     */
    override fun invoke(ftpItem: FtpFileItem): String = ftpItem.path
}
