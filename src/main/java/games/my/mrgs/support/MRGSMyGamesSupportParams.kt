/*
 * Holds an optional support host as an extra parameter, and copy returns a new instance with the
 * same host.
 */
package games.my.mrgs.support

import params.ExtraParam

class MRGSMyGamesSupportParams() : ExtraParam {
	var host: String? = null

	private constructor(source: MRGSMyGamesSupportParams) : this() {
		host = source.host
	}

	override fun toString(): String {
		return "MRGSMyGamesSupportParams{" +
				"host='" + host + '\'' +
				'}'
	}

	override fun copy(): MRGSMyGamesSupportParams =
		MRGSMyGamesSupportParams(this)
}
