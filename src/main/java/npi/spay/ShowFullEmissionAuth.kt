/*
 * An AuthEmission that carries a list of authenticators.
 */
package npi.spay

data class ShowFullEmissionAuth(
    val authenticators: List<Authenticator>
) : AuthEmission()
