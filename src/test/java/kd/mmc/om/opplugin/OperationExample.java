package kd.mmc.om.opplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.om.opplugin.stockchange.StockChangeAuditOp;
import kd.mmc.om.opplugin.stockchange.StockChangeSubmitOp;
import kd.mmc.om.opplugin.xommftorder.XOmMtfOrderSaveOp;

/**
 * Does the host's part for the three operations: saves component lists, an outsourcing order and a pending
 * change bill into the stand-in store, then runs each operation's validators on bills with good and bad rows.
 */
public class OperationExample {
    public static void main(String[] args) {
        saveData();
        print("submit", run(new StockChangeSubmitOp(), submitBill()));
        print("audit", run(new StockChangeAuditOp(), auditBill()));
        print("save", run(new XOmMtfOrderSaveOp(), orderChangeBill("XM-001", "A"), orderChangeBill("XM-002", "C")));
    }

    /** As the host: takes the validators that the plug-in adds, hands them the bills and collects the messages. */
    public static List<AbstractValidator.Message> run(AbstractOperationServicePlugIn op, DynamicObject... bills) {
        AddValidatorsEventArgs e = new AddValidatorsEventArgs();
        op.onAddValidators(e);
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.length];
        for (int i = 0; i < bills.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(bills[i]);
        }
        List<AbstractValidator.Message> messages = new ArrayList<>();
        for (AbstractValidator validator : e.getValidators()) {
            validator.setDataEntities(dataEntities);
            validator.validate();
            messages.addAll(validator.getMessages());
        }
        return messages;
    }

    /**
     * CL-001 (id 101) is audited, its transaction type enables change and its order row 501 is open. CL-002
     * (id 102) is neither, and its order row 601 is closed on a closed order. The unaudited change bill XX-001
     * already changes row 1012 of CL-001.
     */
    public static void saveData() {
        BusinessDataServiceHelper.clearStore();
        DynamicObject audited = componentList(101, "CL-001", "C", true, 501);
        stockRow(audited, 1011, 1, 9001, "10", "2", "1");
        stockRow(audited, 1012, 2, 9002, "5", "0", "0");
        DynamicObject unaudited = componentList(102, "CL-002", "A", false, 601);
        stockRow(unaudited, 1021, 1, 9001, "0", "0", "0");
        DynamicObject pending = record("om_xxcomponentlist", 301, "XX-001", "A");
        row(pending, "stockentry", 3011).set("stockentryid", 1012L);
        SaveServiceHelper.save(new DynamicObject[] { order(50, "A", 501, "A"), order(60, "B", 601, "B"), audited, unaudited, pending });
    }

    /** New bill: row 1 demands the received 9, row 2 only 8, row 3 changes row 1012, row 4 is on CL-002, row 5 has no stockid. */
    public static DynamicObject submitBill() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("om_xxcomponentlist");
        bill.set("billno", "XX-002");
        changeRow(bill, "101", 1011L, "9");
        changeRow(bill, "101", 1011L, "8");
        changeRow(bill, "101", 1012L, "5");
        changeRow(bill, "102", 1021L, "5");
        changeRow(bill, null, null, "1");
        return bill;
    }

    /** Row 1 modifies CL-001 seq 1; row 2 names no list; row 3 modifies a row CL-002 lacks; row 4 changes row 1012. */
    public static DynamicObject auditBill() {
        DynamicObject bill = record("om_xxcomponentlist", 302, "XX-003", "B");
        auditRow(bill, "CL-001", "B", "1", 9001);
        auditRow(bill, "CL-009", "B", "1", 9001);
        auditRow(bill, "CL-002", "B", "5", 9002);
        auditRow(bill, "CL-001", "A", "3", 9003).set("stockentryid", 1012L);
        return bill;
    }

    /** Rows 1 and 5 modify with no source row, row 2 names the source seq, row 3 the source id, row 4 adds. */
    public static DynamicObject orderChangeBill(String billno, String billstatus) {
        DynamicObject bill = record("om_xmftorderchange", 0, billno, billstatus);
        treeRow(bill, "B", null, " ");
        treeRow(bill, "B", "3", null);
        treeRow(bill, "B", null, "77");
        treeRow(bill, "A", null, null);
        treeRow(bill, "B", null, null);
        return bill;
    }

    static DynamicObject record(String entityName, long id, String billno, String billstatus) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entityName);
        record.set("id", id);
        record.set("billno", billno);
        record.set("billstatus", billstatus);
        return record;
    }

    static DynamicObject row(DynamicObject bill, String collection, long id) {
        DynamicObject row = bill.getDynamicObjectCollection(collection).addNew();
        row.set("id", id);
        return row;
    }

    static DynamicObject reference(long id) {
        DynamicObject reference = new DynamicObject(null);
        reference.set("id", id);
        return reference;
    }

    static DynamicObject order(long id, String closestatus, long rowId, String rowclosestatus) {
        DynamicObject order = record("pm_om_purorderbill", id, "PO-" + id, "C");
        order.set("closestatus", closestatus);
        DynamicObject row = row(order, "billentry", rowId);
        row.set("rowclosestatus", rowclosestatus);
        row.set("rowterminatestatus", "A");
        return order;
    }

    static DynamicObject componentList(long id, String billno, String billstatus, boolean isstockchange, long orderEntryId) {
        DynamicObject list = record("om_componentlist", id, billno, billstatus);
        DynamicObject transactionType = reference(1);
        transactionType.set("isstockchange", isstockchange);
        list.set("transactiontypeid", transactionType);
        list.set("orderentryid", reference(orderEntryId));
        return list;
    }

    static void stockRow(DynamicObject list, long id, int seq, long material, String actissueqty, String rejectedqty, String feedingqty) {
        DynamicObject row = row(list, "stockentry", id);
        row.set("seq", seq);
        row.set("materialid", reference(material));
        row.set("actissueqty", new BigDecimal(actissueqty));
        row.set("rejectedqty", new BigDecimal(rejectedqty));
        row.set("feedingqty", new BigDecimal(feedingqty));
    }

    static DynamicObject changeRow(DynamicObject bill, String stockid, Long stockentryid, String demandqty) {
        DynamicObject row = bill.getDynamicObjectCollection("stockentry").addNew();
        row.set("stockid", stockid);
        row.set("stockentryid", stockentryid);
        row.set("demandqty", new BigDecimal(demandqty));
        return row;
    }

    static DynamicObject auditRow(DynamicObject bill, String stockno, String entrychangetype, String stockentryseq, long material) {
        DynamicObject row = changeRow(bill, null, null, "0");
        row.set("stockno", stockno);
        row.set("entrychangetype", entrychangetype);
        row.set("stockentryseq", stockentryseq);
        row.set("materialid", reference(material));
        return row;
    }

    static void treeRow(DynamicObject bill, String changetype, String srcbillentryseq, String srcbillentryid) {
        DynamicObject row = bill.getDynamicObjectCollection("treeentryentity").addNew();
        row.set("changetype", changetype);
        row.set("srcbillentryseq", srcbillentryseq);
        row.set("srcbillentryid", srcbillentryid);
    }

    /** Each message as "billno LEVEL: text". */
    static List<String> lines(List<AbstractValidator.Message> messages) {
        List<String> lines = new ArrayList<>();
        for (AbstractValidator.Message message : messages) {
            lines.add(message.dataEntity.getDataEntity().getString("billno") + " " + message.level + ": " + message.text);
        }
        return lines;
    }

    static void print(String operation, List<AbstractValidator.Message> messages) {
        System.out.println("== " + operation);
        lines(messages).forEach(System.out::println);
    }
}
