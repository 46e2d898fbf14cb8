/*
 * Retrofit call-adapter factory that handles only methods returning ApiResponse and returns null
 * for any other return type, so Retrofit moves on to its next factory. For ApiResponse it reads
 * the raw classes of the three type arguments and passes them, together with ResponseBody, to
 * ApiResponseResultCallAdapter.
 */
package ru.evtatia.sdk.core_api.calladapter

import okhttp3.ResponseBody
import retrofit2.CallAdapter
import retrofit2.Retrofit
import ru.evtatia.sdk.core_api.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal object ApiResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != ApiResponse::class.java) {
            return null
        }
        check(returnType is ParameterizedType) { "Return type must be a parameterized type." }

        // Type arguments are read by position: 0 is the success body, 1 the error body and 2 the
        // error specs.
        val successBodyType = getParameterUpperBound(0, returnType)
        val errorBodyRawType = getRawType(getParameterUpperBound(1, returnType))
        val errorSpecsRawType = getRawType(getParameterUpperBound(2, returnType))

        return ApiResponseResultCallAdapter(
            ResponseBody::class.java,
            getRawType(successBodyType),
            errorBodyRawType,
            errorSpecsRawType
        )
    }

}
