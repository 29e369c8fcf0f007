package kd.mmc.om.opplugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.om.opplugin.stockchange.StockChangeAuditOp;
import kd.mmc.om.opplugin.stockchange.StockChangeSubmitOp;
import kd.mmc.om.opplugin.xommftorder.XOmMtfOrderSaveOp;

/** Each operation as the host joins it: its plug-in, the validator it adds, and the example's data in the store. */
public class OperationsTest {
    private static final List<String> AUDIT_MESSAGES = Arrays.asList(
            "XX-003 ERROR: 第[3]行对应的委外组件清单未审核。",
            "XX-003 ERROR: 第[3]行对应的委外订单未审核或已关闭。",
            "XX-003 ERROR: 第[4]行对应的委外组件清单分录存在未审核的委外变更单。",
            "XX-003 ERROR: 第[3]条分录对应的委外订单行，行状态不满足行关闭状态：正常，行终止状态：正常。",
            "XX-003 ERROR: 第[2]行对应的委外组件清单不存在。",
            "XX-003 ERROR: 第[3]行对应委外组件清单的委外事务类型未启用委外组件清单变更。",
            "XX-003 ERROR: 第[3]行变更方式为修改，委外组件清单编号不存在对应的组件编码和行号。");

    @Before
    public void saveData() {
        OperationExample.saveData();
    }

    private static List<String> run(AbstractOperationServicePlugIn op, DynamicObject... bills) {
        return OperationExample.lines(OperationExample.run(op, bills));
    }

    /** Row 1's demand equals the received quantity and row 5 has no stockid: neither is reported. */
    @Test
    public void submitReportsUnauditedListAndPendingChangeAsErrorsAndLowDemandAsWarning() {
        assertEquals(Arrays.asList(
                "XX-002 ERROR: 第[4]行对应的组件清单未审核！",
                "XX-002 ERROR: 第[3]行对应的组件清单分录存在未审核的变更单！",
                "XX-002 WARNING: 第[2]行对应的需求数量小于已领数量"),
                run(new StockChangeSubmitOp(), OperationExample.submitBill()));
    }

    @Test
    public void submitReportsEachBillsOwnRowsAndNotTheBillsOwnRowAsAPendingChange() {
        DynamicObject saved = OperationExample.record("om_xxcomponentlist", 303, "XX-004", "A");
        OperationExample.changeRow(saved, "101", 1011L, "9").set("id", 3031L);
        SaveServiceHelper.save(new DynamicObject[] { saved });
        assertEquals(run(new StockChangeSubmitOp(), OperationExample.submitBill()),
                run(new StockChangeSubmitOp(), OperationExample.submitBill(), saved));
    }

    /** Row 1 modifies a row found by seq and material; row 2 names no component list and is checked no further. */
    @Test
    public void auditReportsSevenMessagesInFixedOrder() {
        assertEquals(AUDIT_MESSAGES, run(new StockChangeAuditOp(), OperationExample.auditBill()));
    }

    @Test
    public void auditReportsEachBillsOwnRowsAndFindsAModifiedRowByStockentryid() {
        DynamicObject second = OperationExample.record("om_xxcomponentlist", 304, "XX-005", "B");
        OperationExample.auditRow(second, "CL-001", "B", "7", 9003).set("stockentryid", 1011L);
        assertEquals(AUDIT_MESSAGES, run(new StockChangeAuditOp(), OperationExample.auditBill(), second));
    }

    /** Only modify rows with neither source seq nor source id fail; the audited bill XM-002 is skipped. */
    @Test
    public void saveReportsModifyRowsWithoutSourceRowPerRow() {
        assertEquals(Arrays.asList(
                "XM-001 ERROR: 第1行工单变更方法为修改时，生产工单行号与生产工单行内码至少需要一项不为空。",
                "XM-001 ERROR: 第5行工单变更方法为修改时，生产工单行号与生产工单行内码至少需要一项不为空。"),
                run(new XOmMtfOrderSaveOp(), OperationExample.orderChangeBill("XM-001", "A"), OperationExample.orderChangeBill("XM-002", "C")));
    }
}
