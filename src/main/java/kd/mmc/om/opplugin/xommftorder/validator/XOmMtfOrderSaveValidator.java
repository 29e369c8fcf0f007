/*
 * Runs as a save check over each bill: bills whose billstatus is "C" are skipped, and in each
 * other bill every tree entry with change type "B" must carry a source entry id or a source entry
 * sequence. Each entry lacking both adds an error, naming its row, to its bill.
 */
package kd.mmc.om.opplugin.xommftorder.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;

import org.apache.commons.lang3.StringUtils;

public class XOmMtfOrderSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject xMftOrderBill = dataEntities[i].getDataEntity();
            if (isAudited(xMftOrderBill)) {
                continue;
            }
            DynamicObjectCollection entryCol = xMftOrderBill.getDynamicObjectCollection("treeentryentity");
            for (int j = 0; j < entryCol.size(); j++) {
                DynamicObject xMftOrderEntry = entryCol.get(j);
                String changeType = xMftOrderEntry.getString("changetype");
                String srcbillentryseq = xMftOrderEntry.getString("srcbillentryseq");
                String srcbillentryid = xMftOrderEntry.getString("srcbillentryid");
                // The row fails only when both fields are blank (null, empty or whitespace);
                // either one alone is enough.
                if (StringUtils.equals("B", changeType) && StringUtils.isBlank(srcbillentryid) && StringUtils.isBlank(srcbillentryseq)) {
                    // Rows are reported 1-based, so index 0 becomes row 1, and one bill can
                    // collect several messages.
                    addErrorMessage(dataEntities[i], String.format(
                            ResManager.loadKDString("第%s行工单变更方法为修改时，生产工单行号与生产工单行内码至少需要一项不为空。", "XOmMtfOrderSaveValidator_0",
                                    "mmc-om-opplugin"),
                            j + 1));
                }
            }
        }

    }
    private boolean isAudited(DynamicObject mtforderChangeBill) {
        // True only for a status exactly equal to "C".
        return mtforderChangeBill.getString("billstatus").equals("C");
    }
}
