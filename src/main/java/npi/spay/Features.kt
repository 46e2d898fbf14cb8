package npi.spay

// The feature framework that the *FeatureHandler classes plug into: parameters come in through
// process(), checks go out through isEnabled().

interface ProcessParameter

abstract class FeatureFlag : ProcessParameter

class IsEnabledByMerchant(@JvmField val value: Boolean) : FeatureFlag()

class IsEnabledByUser(@JvmField val value: Boolean) : FeatureFlag()

interface VersionEvent : ProcessParameter

class ModeEvent(@JvmField val mode: String?) : VersionEvent

class VersionsEvent(@JvmField val versions: List<String>) : VersionEvent

interface Feature

/** BY_SYSTEM: the merchant and the bank allow pay-in-parts; BY_USER: the payer chose it. */
enum class BnplCheck : Feature { BY_SYSTEM, BY_USER }

enum class FeatureType : Feature { VERSION, MODE }

class IllegalFeatureException(feature: String) : IllegalArgumentException("Unknown feature: $feature")

interface FeatureHandler {
    fun process(parameter: ProcessParameter?)
    fun isEnabled(feature: Feature?): Any
}

enum class FeatureGroup(val defaultFeature: Feature) {
    BNPL(BnplCheck.BY_SYSTEM),
    COMPOUND_WALLET(BnplCheck.BY_SYSTEM),
    HELPER_SBP(BnplCheck.BY_SYSTEM),
    SUPPORTED_VERSION(FeatureType.VERSION),
    REFRESH_TOKEN(BnplCheck.BY_SYSTEM),
}

enum class FeatureName(val feature: Feature) {
    BY_SYSTEM(BnplCheck.BY_SYSTEM),
    BY_USER(BnplCheck.BY_USER),
}

/** The SDK's feature switches, one handler per group; every parameter goes to every handler. */
class FeaturesHandler {
    private val handlers: Map<FeatureGroup, FeatureHandler> = mapOf(
        FeatureGroup.BNPL to BnplFeatureHandler(),
        FeatureGroup.COMPOUND_WALLET to CompoundWalletFeatureHandler(),
        FeatureGroup.HELPER_SBP to HelperSbpFeatureHandler(),
        FeatureGroup.SUPPORTED_VERSION to SupportedVersionFeatureHandler(),
        FeatureGroup.REFRESH_TOKEN to NoOpFeatureHandler(),
    )

    fun process(parameter: ProcessParameter) = handlers.values.forEach { it.process(parameter) }

    fun isFeatureEnabled(group: FeatureGroup, name: FeatureName?): Boolean =
        handlers.getValue(group).isEnabled(name?.feature ?: group.defaultFeature) == true
}
