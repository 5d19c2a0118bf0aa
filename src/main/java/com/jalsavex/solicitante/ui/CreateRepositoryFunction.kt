/*
 * Adapts AppContainer.createRepository to a (String) -> SosRepository function, returning whatever
 * repository the container builds for the given url.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.core.AppContainer
import com.jalsavex.solicitante.data.repository.SosRepository

class CreateRepositoryFunction(
    private val receiver: AppContainer,
) : (String) -> SosRepository {
    override operator fun invoke(url: String) = receiver.createRepository(url)
}
