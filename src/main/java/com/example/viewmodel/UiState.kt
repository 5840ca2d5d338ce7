/*
 * Loading, data or error; covariance lets the Nothing-typed cases fit any UiState.
 */
package com.example.viewmodel

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
