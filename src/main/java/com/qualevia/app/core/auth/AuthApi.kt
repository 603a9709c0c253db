/*
 * Declares the suspend HTTP calls for email sign-in, sign-out, session lookup, listing and
 * activating organizations, and a health check. Each returns the raw Retrofit Response, so callers
 * read status codes and bodies themselves.
 */
package com.qualevia.app.core.auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("/api/auth/sign-in/email")
    suspend fun signIn(@Body request: SignInRequest): Response<SignInResponse>

    @POST("/api/auth/sign-out")
    suspend fun signOut(): Response<Unit>

    @GET("/api/auth/get-session")
    suspend fun getSession(): Response<SignInResponse>

    @GET("/api/auth/organization/list")
    suspend fun listOrganizations(): Response<List<Organization>>

    @POST("/api/auth/organization/set-active")
    suspend fun setActiveOrganization(@Body request: SetActiveOrgRequest): Response<Unit>

    @GET("/api/auth/ok")
    suspend fun healthCheck(): Response<Unit>
}
