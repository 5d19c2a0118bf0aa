/*
 * Routes an integer year value to ReportesViewModel.onYearChange through a one-argument function
 * bound to that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.ReportesViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This has the same shape as MonthChangeReference on the same view model type, and only the name
 * and the (I)V descriptor select onYearChange.
 */
private class YearChangeReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ReportesViewModel::class.java, "onYearChange", "onYearChange(I)V", 0),
    Function1<Int, Any?> { override fun invoke(value: Int) { (receiver as ReportesViewModel).onYearChange(value) } }
