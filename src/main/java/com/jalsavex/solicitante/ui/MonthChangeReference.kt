/*
 * Routes an integer month value to ReportesViewModel.onMonthChange through a one-argument function
 * bound to that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.ReportesViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * No range check happens here, and whatever int arrives is forwarded.
 */
private class MonthChangeReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ReportesViewModel::class.java, "onMonthChange", "onMonthChange(I)V", 0),
    Function1<Int, Any?> { override fun invoke(value: Int) { (receiver as ReportesViewModel).onMonthChange(value) } }
