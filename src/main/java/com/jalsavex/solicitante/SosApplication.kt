/*
 * Builds the dependency container once per process; reading it before onCreate throws
 * UninitializedPropertyAccessException.
 */
package com.jalsavex.solicitante

import android.app.Application
import com.jalsavex.solicitante.core.AppContainer

class SosApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
