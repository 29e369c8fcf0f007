/*
 * Checks each outsourced component-list change bill before audit, row by row. Each row is checked
 * against the component list it names and, through that list, against the linked outsourced
 * purchase order row. validate finds the list by bill number, reloads it with the fields the
 * checks read, and sorts failing 1-based row numbers into seven per-category lists. isExistSeq,
 * changeExistUnAuditChange and getManuEntryByEntryID each answer one narrow question for it. The
 * lists are shared across bills and cleared at the start of each; after all rows are seen, each
 * non-empty list becomes one error message on that bill.
 */
package kd.mmc.om.opplugin.stockchange.validator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class StockChangeAuditValidator  extends AbstractValidator {
    @Override
    public void validate() {
        // Each list gathers 1-based row numbers for one kind of failure, so a single message can
        // name every failing row at once; for example, rows 1 and 3 print as [1, 3].
        List<Integer> unExistList = new ArrayList<>();
        List<Integer> unauditList = new ArrayList<>();
        List<Integer> statusList = new ArrayList<>();
        List<Integer> ischangedList = new ArrayList<>();
        List<Integer> isstockchangeList = new ArrayList<>();
        List<Integer> isExistSeqList = new ArrayList<>();
        List<Integer> closeList = new ArrayList<>();
        for (int i = 0; i < this.dataEntities.length; i++) {
            // The lists are reused for every bill, so clearing them here keeps one bill's rows out
            // of the next bill's messages.
            unExistList.clear();unauditList.clear();statusList.clear();ischangedList.clear();isstockchangeList.clear();isExistSeqList.clear();closeList.clear();
            DynamicObject manuChangeBill = this.dataEntities[i].getDataEntity();
            DynamicObjectCollection entryCol = manuChangeBill.getDynamicObjectCollection("stockentry");
            for (int j = 0; j < entryCol.size(); j++) {
                DynamicObject stockChangeEntry = entryCol.get(j);
                String stockNo = stockChangeEntry.getString("stockno");
                QFilter filter = new QFilter("billno", "=", stockNo);
                // Looked up by bill number only to learn whether the list exists; only its primary
                // key is used from this result.
                DynamicObject stockDymOld = BusinessDataServiceHelper.loadSingle("om_componentlist", "", new QFilter[] { filter });
                String stockid;
                if (stockDymOld == null) {
                    // The "0" marks a missing list, and the branch below relies on it to report
                    // the row as not found and skip every other check for that row.
                    stockid = "0";
                }else {
                    stockid = stockDymOld.getPkValue().toString();
                }
                if ("0".equals(stockid)) {
                    unExistList.add(j + 1);
                }else {
                    // Reloaded by primary key with the fields the checks below read, including the
                    // transaction type flag, the list entries and the linked order row.
                    DynamicObject stock = BusinessDataServiceHelper.loadSingle(Long.parseLong(stockid), "om_componentlist",
                            "id,billno,transactiontypeid.isstockchange,billstatus,ischanged,stockentry,stockentry.seq,stockentry.materialid,stockentry.demandqty,stockentry.cansendqty,stockentry.actissueqty,stockentry.rejectedqty,stockentry.entrychangetype,stockentry.feedingqty,orderno,orderentryid,orderentryid.entryseq,orderentryid.bizstatus,orderentryid.planstatus,orderentryid.taskstatus");
                    // Only a change type of B (modification) requires the changed row to match an
                    // entry already on the list.
                    if ("B".equals(stockChangeEntry.getString("entrychangetype"))) {
                        //变更方式为修改时，判断组件清单是否存在对应分录
                        if (!isExistSeq(stock,stockChangeEntry)) {
                            isExistSeqList.add(j + 1);
                        }
                    }
                    //判断是否未审核
                    if (!StringUtils.equals(stock.getString("billstatus"), "C")) {
                        unauditList.add(j + 1);
                    }
                    //判断组件清单的事务类型是否启用委外组件清单变更
                    if (!stock.getBoolean("transactiontypeid.isstockchange")) {
                        isstockchangeList.add(j + 1);
                    }
                    // Loads component-list records whose id equals this change bill's primary key.
                    // The pending-change error below is raised only when the bill's key is "0" or
                    // this load finds nothing.
                    DynamicObject[] load = BusinessDataServiceHelper.load("om_componentlist", "",new QFilter[] { new QFilter("id","=",manuChangeBill.getPkValue()) });
                    //判断组件清单分录是否存在未审核的变更单
                    if(changeExistUnAuditChange(stockChangeEntry) && ("0".equals(manuChangeBill.getPkValue().toString()) || (load == null || load.length == 0))) {
                        ischangedList.add(j + 1);
                    }
                    //判断委外组件清单分录行是否存在委外订单
                    DynamicObject orderEntry = stock.getDynamicObject("orderentryid");
                    // A list with no linked order row skips both order checks.
                    if (orderEntry != null) {
                        QFilter orderEntryFilter = new QFilter("billentry.id","=",orderEntry.getPkValue());
                        // Finds the purchase order whose entry collection contains the linked row
                        // id, loading the header status and row status fields that the two checks
                        // need.
                        DynamicObject manuorder = BusinessDataServiceHelper.loadSingle("pm_om_purorderbill",
                                "id,name,billno,billstatus,closestatus,billentry,billentry.rowclosestatus,billentry.rowterminatestatus",new QFilter[] { orderEntryFilter });
                        //判断委外订单是否已审核或已关闭
                        if ("B".equals(manuorder.getString("closestatus")) || !"C".equals(manuorder.getString("billstatus"))) {
                            closeList.add(j + 1);
                        }
                        // The loaded order carries all of its rows, so the row matching the linked
                        // id is picked out by primary key; a null result skips the row status
                        // check.
                        orderEntry = getManuEntryByEntryID(manuorder,orderEntry.getPkValue().toString());
                        if (orderEntry != null) {
                            String rowclosestatus = orderEntry.getString("rowclosestatus");
                            String rowterminatestatus = orderEntry.getString("rowterminatestatus");
                            // Both the row close status and the row terminate status must be A; if
                            // either differs, the row is flagged.
                            if (!StringUtils.equals(rowterminatestatus,"A") || !StringUtils.equals(rowclosestatus,"A")) {
                                statusList.add(j + 1);
                            }
                        }
                    }
                }
            }
            // Messages are added in this fixed order whatever order the checks ran in, and each
            // message lists every row in its category.
            if (!unauditList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行对应的委外组件清单未审核。", "StockChangeAuditValidator_0", "mmc-om-opplugin"), unauditList.toString()));
            }
            if (!closeList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行对应的委外订单未审核或已关闭。", "StockChangeAuditValidator_1", "mmc-om-opplugin"), closeList.toString()));
            }
            if (!ischangedList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行对应的委外组件清单分录存在未审核的委外变更单。", "StockChangeAuditValidator_2", "mmc-om-opplugin"), ischangedList.toString()));
            }
            if (!statusList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],String.format(ResManager.loadKDString("第%s条分录对应的委外订单行，行状态不满足行关闭状态：正常，行终止状态：正常。", "StockChangeAuditValidator_3", "mmc-om-opplugin"), statusList.toString()));
            }
            if (!unExistList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行对应的委外组件清单不存在。", "StockChangeAuditValidator_4", "mmc-om-opplugin"), unExistList.toString()));
            }
            if (!isstockchangeList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行对应委外组件清单的委外事务类型未启用委外组件清单变更。", "StockChangeAuditValidator_5", "mmc-om-opplugin"), isstockchangeList.toString()));
            }
            if (!isExistSeqList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],  String.format(ResManager.loadKDString("第%s行变更方式为修改，委外组件清单编号不存在对应的组件编码和行号。", "StockChangeAuditValidator_6", "mmc-om-opplugin"), isExistSeqList.toString()));
            }
        }
    }

    /**
     * 功能描述:获取委外订单对应的行
     *
     * @param manuorder
     * @param entryid
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    private DynamicObject getManuEntryByEntryID(DynamicObject manuorder, String entryid) {
        // Compares primary keys as strings, matching the caller's id, which was also produced by
        // toString(). The first matching row is returned, and no match gives null.
        DynamicObjectCollection orderentrys = manuorder.getDynamicObjectCollection("billentry");
        for(DynamicObject orderentry:orderentrys){
            if (StringUtils.equals(orderentry.getPkValue().toString(), entryid)) {
                return orderentry;
            }
        }
        return null;
    }
    /**
     * 功能描述:判断在变更单分录修改时组件清单分录是否存在对应
     *
     * @param stock
     * @param stockChangeEntry
     * @return boolean
     */
    private boolean isExistSeq(DynamicObject stock, DynamicObject stockChangeEntry) {
        // A list entry matches when both its seq and its material id equal the changed row's
        // stockentryseq and material, or when its own primary key equals stockentryid. Because &&
        // binds tighter than ||, the id match alone is enough: an entry with seq 2 and a different
        // material still matches if the ids agree.
        String stockEntrySeq = stockChangeEntry.getString("stockentryseq");
        DynamicObject material = stockChangeEntry.getDynamicObject("materialid");
        String stockEntryId = stockChangeEntry.getString("stockentryid");
        DynamicObjectCollection stockEntryCol = stock.getDynamicObjectCollection("stockentry");
        for(DynamicObject stockEntry:stockEntryCol){
            if (stockEntrySeq.equals(stockEntry.getString("seq")) && material.getPkValue().equals(stockEntry.getDynamicObject("materialid").getPkValue())
                    || stockEntry.getPkValue().toString().equals(stockEntryId)) {
                return true;
            }
        }
        // No entry matched under either rule.
        return false;
    }

    /**
     * function 判断组件清单分录是否存在未审核的委外变更单
     * @param stockChangeEntry
     * @return boolean
     */
    private boolean changeExistUnAuditChange(DynamicObject stockChangeEntry) {
        // A blank entry reference leaves no list entry to collide with, so no pending change is
        // reported.
        Object stockEntryId = stockChangeEntry.get("stockentryid");
        if (StringUtils.isBlank(stockEntryId)) {
            return false;
        }
        // Searches om_xxcomponentlist for a bill that has an entry pointing at the same list entry
        // and a status other than C.
        QFilter filter = new QFilter("stockentry.stockentryid","=",stockEntryId);
        filter.and(new QFilter("billstatus", "!=", "C"));
        //exclude ChangeEntry pkvalue
        filter.and(new QFilter("stockentry.id", "!=", stockChangeEntry.getPkValue()));
        // True as soon as one such record exists. For example, another change bill in status A
        // that references entry 101 makes this true for any row of this bill that also references
        // 101.
        return QueryServiceHelper.exists("om_xxcomponentlist", new QFilter[] { filter });
    }
}
