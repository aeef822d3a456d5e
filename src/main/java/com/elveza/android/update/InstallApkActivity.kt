/*
 * Headless activity for APK installs: it reads the "filePath" extra, passes the file to
 * ApkInstaller only if that file exists, then finishes.
 */
package com.elveza.android.update

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.elveza.android.util.ApkInstaller
import java.io.File

class InstallApkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val path = intent?.getStringExtra("filePath")
        // A null or empty path ends the activity before any file is touched.
        if (TextUtils.isEmpty(path)) {
            finish()
            return
        }
        val file = File(path)
        if (file.exists()) {
            ApkInstaller.install(applicationContext, file)
        }
        finish()
    }
}
