/*
 * Tells the editor whether an open file is local or comes from FTP.
 */
package com.quadero.dev.ui.state

enum class FileSource { LOCAL, FTP }
