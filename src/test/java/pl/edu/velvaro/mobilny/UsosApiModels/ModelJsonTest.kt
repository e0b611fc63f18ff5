/*
 * Checks that Jackson's Kotlin mapper reads the model types' wire codes into the expected enum
 * values and fields.
 */
package pl.edu.velvaro.mobilny.UsosApiModels

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.groups.ClassGroup
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentState

class ModelJsonTest {
    /**
     * TestNode stays out of the build until the app.calendar / app.ui helpers exist, so its "type"
     * and "limit_to_groups" values are read on their own, through the types' deserializers.
     */
    @Test
    fun wireCodesMapToEnums() {
        val mapper = jacksonObjectMapper()

        // Several codes share one value: fld and folder both give FOLDER, pkt and task give TASK,
        // oc and grade give GRADE, so the seven codes yield four kinds.
        val types: List<TestNodeType> = mapper.readValue("""["root", "fld", "pkt", "oc", "folder", "task", "grade"]""")
        assertEquals(
            listOf(TestNodeType.ROOT, TestNodeType.FOLDER, TestNodeType.TASK, TestNodeType.GRADE,
                TestNodeType.FOLDER, TestNodeType.TASK, TestNodeType.GRADE),
            types
        )

        // limit_to_groups arrives either as an array of groups, read as LIMITED with those groups,
        // or as false, read as NOT_LIMITED with no groups.
        val limits: List<TestNodeLimitedToGroups> =
            mapper.readValue("""[[{"course_unit_id": "42", "number": "3"}], false]""")
        assertEquals(
            listOf(
                TestNodeLimitedToGroups(TestLimitedGroupsMode.LIMITED, listOf(ClassGroup("42", "3"))),
                TestNodeLimitedToGroups(TestLimitedGroupsMode.NOT_LIMITED)
            ),
            limits
        )

        // unpaid reads as NOT_PAID. The other three states read one to one. A Payment that carries
        // only a state still reads, so its other fields need no value.
        val payment: Payment = mapper.readValue("""{"id": "7", "state": "unpaid", "total_amount": 120.5}""")
        assertEquals(PaymentState.NOT_PAID, payment.state)
        assertEquals(
            listOf(PaymentState.SINGLE_PAYMENT, PaymentState.INSTALLMENT_PLAN_CHOSEN, PaymentState.PAID),
            listOf("single_payment", "installment_plan_chosen", "paid")
                .map { mapper.readValue<Payment>("""{"state": "$it"}""").state }
        )
    }
}
