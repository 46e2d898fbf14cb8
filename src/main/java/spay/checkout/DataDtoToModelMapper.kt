/*
 * Maps a DTO to its domain model by calling toModel.
 */
package spay.checkout

import spay.sdk.data.dto.response.DataDtoInterface

object DataDtoToModelMapper : Function1<DataDtoInterface, Any?> {
    override fun invoke(dto: DataDtoInterface): Any? {
        return dto.toModel()
    }
}
