package com.feature.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvivel.ksmfrsg.FeedbackRequest
import com.network.api.ApiClient
import kotlinx.coroutines.launch

class FeedbackViewModel : ViewModel() {
    val feedback = MutableLiveData<String>()

    /** Sends the request to the app server; feedback gets the server's message or the failure's. */
    fun getFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            try {
                feedback.value = ApiClient(1).service.feedback(request).msg
            } catch (e: Exception) {
                feedback.value = e.message
            }
        }
    }
}
