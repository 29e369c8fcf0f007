/*
 * Checks each outsourced component-list change bill at submit against the component lists its rows
 * reference. For each row with a list id, validate loads that list and records the 1-based row
 * number in three cases: the list is unaudited, another unaudited change bill already covers the
 * same list entry, or the new demand quantity falls below the quantity already received, as
 * computed by checkqty. The lists are reused across bills and cleared for each one. The first two
 * categories become errors, while the quantity category is only a warning.
 */
package kd.mmc.om.opplugin.stockchange.validator;

import java.math.BigDecimal;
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

/**
 * 功能描述：委外组件清单变更提交校验
 */
public class StockChangeSubmitValidator  extends AbstractValidator {
    @Override
    public void validate() {
        List<Integer> unauditList = new ArrayList<>();
        List<Integer> qtyList = new ArrayList<>();
        List<Integer> ischangedList = new ArrayList<>();
        for (int i = 0; i < this.dataEntities.length; i++) {
            // Cleared for each bill, so its messages name only that bill's rows.
            unauditList.clear();qtyList.clear();ischangedList.clear();
            DynamicObject manuChangeBill = this.dataEntities[i].getDataEntity();
            DynamicObjectCollection entryCol = manuChangeBill.getDynamicObjectCollection("stockentry");
            for (int j = 0; j < entryCol.size(); j++) {
                DynamicObject stockChangeEntry = entryCol.get(j);

                String stockid = stockChangeEntry.getString("stockid");
                // Rows without a list id are skipped, with no check and no message.
                if (!StringUtils.isEmpty(stockid)) {
                    // stockentryid is read only when present, so an absent reference passes null
                    // on to checkqty.
                    String stockEntryid = (stockChangeEntry.get("stockentryid") == null) ? null : stockChangeEntry.getString("stockentryid");
                    //变更后需求数量
                    BigDecimal newdemandqty = stockChangeEntry.getBigDecimal("demandqty");
                    // Loaded by the row's list id, with the quantity fields that checkqty reads.
                    DynamicObject stock = BusinessDataServiceHelper.loadSingle(stockid,
                            "om_componentlist", "id,billno,billstatus,ischanged,stockentry,stockentry.demandqty,stockentry.cansendqty,stockentry.actissueqty,stockentry.rejectedqty,stockentry.feedingqty,orderno,orderentryid,orderentryid.entryseq,orderentryid.bizstatus,orderentryid.planstatus,orderentryid.taskstatus");
                    //判断是否未审核
                    if (!StringUtils.equals(stock.getString("billstatus"), "C")) {
                        unauditList.add(j + 1);
                    }
                    // Same condition as at audit: the pending-change error is raised only when
                    // this bill's key is "0" or no component-list record has that key.
                    DynamicObject[] load = BusinessDataServiceHelper.load("om_componentlist", "",new QFilter[] {
                            new QFilter("id","=",manuChangeBill.getPkValue())
                    });
                    //判断组件清单分录是否存在未审核的变更单
                    if(changeExistUnAuditChange(stockChangeEntry) && ("0".equals(manuChangeBill.getPkValue().toString()) || (load == null || load.length == 0))) {
                        ischangedList.add(j + 1);
                    }
                    //判断需求数量是否小于已领数量
                    if (checkqty(stock, stockEntryid, newdemandqty)) {
                        qtyList.add(j + 1);
                    }
                }
            }
            if (!unauditList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],
                        String.format(ResManager.loadKDString("第%s行对应的组件清单未审核！", "StockChangeSubmitValidator_0", "mmc-om-opplugin"),
                                unauditList.toString()));
            }
            if (!ischangedList.isEmpty()) {
                addErrorMessage(this.dataEntities[i],
                        String.format(ResManager.loadKDString("第%s行对应的组件清单分录存在未审核的变更单！", "StockChangeSubmitValidator_1", "mmc-om-opplugin"),
                                ischangedList.toString()));
            }
            if (!qtyList.isEmpty()) {
                // The quantity shortfall goes through addWarningMessage, unlike the other two
                // categories, which are added as errors.
                addWarningMessage(this.dataEntities[i],
                        String.format(ResManager.loadKDString("第%s行对应的需求数量小于已领数量", "StockChangeSubmitValidator_2", "mmc-om-opplugin"),
                                qtyList.toString()));
            }
        }
    }
    /**
     * function 提交校验检查需求数量小于已领数量生成警告
     * @param stock
     * @param stockEntryid
     * @param newdemandqty
     * @return java.lang.Boolean
     */
    private Boolean checkqty(DynamicObject stock, String stockEntryid, BigDecimal newdemandqty) {
        // Scans the list's entries for the one whose primary key string equals stockEntryid, then
        // compares the new demand with that entry's received quantity. The received quantity is
        // actissueqty minus rejectedqty plus feedingqty. For example, issued 10, returned 2 and
        // transferred in 1 gives 9, so a new demand of 8 returns TRUE, and 9 or more returns
        // FALSE.
        DynamicObjectCollection entryCol = stock.getDynamicObjectCollection("stockentry");
        for (int i = 0; i < entryCol.size(); i++) {
            DynamicObject stockBillEntry = entryCol.get(i);
            if (StringUtils.equals(stockBillEntry.getPkValue().toString(), stockEntryid)) {
                //已领数量 = 累计出库数量 - 退料数量 + 转产量
                BigDecimal actissueqty = stockBillEntry.getBigDecimal("actissueqty");
                BigDecimal rejectedqty = stockBillEntry.getBigDecimal("rejectedqty");
                BigDecimal feedingqty = stockBillEntry.getBigDecimal("feedingqty");
                BigDecimal canqty = actissueqty.subtract(rejectedqty).add(feedingqty);
                if (newdemandqty.compareTo(canqty) < 0) {
                    return Boolean.TRUE;
                }
            }
        }
        // Reached when no entry matched or the demand was not below the received quantity.
        return Boolean.FALSE;
    }
    /**
     * function 判断组件清单分录是否存在未审核的委外变更单
     * @param stockChangeEntry
     * @return boolean
     */
    private boolean changeExistUnAuditChange(DynamicObject stockChangeEntry) {
        // A blank reference means there is nothing to collide with, so no pending change is
        // reported.
        Object stockEntryId = stockChangeEntry.get("stockentryid");
        if (StringUtils.isBlank(stockEntryId)) {
            return false;
        }
        QFilter filter = new QFilter("stockentry.stockentryid","=",stockEntryId);
        filter.and(new QFilter("billstatus", "!=", "C"));
        //exclude ChangeEntry pkvalue
        filter.and(new QFilter("stockentry.id", "!=", stockChangeEntry.getPkValue()));
        // Any bill whose status is not C and which references the same list entry makes this true,
        // excluding this row's own entry id.
        return QueryServiceHelper.exists("om_xxcomponentlist", new QFilter[] { filter });
    }
}
