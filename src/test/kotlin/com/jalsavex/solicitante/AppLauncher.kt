package com.jalsavex.solicitante

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app on its host here: launches MainActivity under Robolectric and prints the texts
 * that its first screen shows. Run it alone (see README); its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { node -> println("MainActivity shows: " + node.config[SemanticsProperties.Text].joinToString(" ")) }
    }
}
