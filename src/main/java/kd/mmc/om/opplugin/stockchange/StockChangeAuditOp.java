/*
 * Hooks the component-list change audit into the host. When the host asks for the audit
 * operation's validators, it adds one audit validator, whose messages the host then reads back.
 */
package kd.mmc.om.opplugin.stockchange;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.mmc.om.opplugin.stockchange.validator.StockChangeAuditValidator;

/**
 * 功能描述：委外组件清单变更审核操作插件，注册委外组件清单变更审核校验
 */
public class StockChangeAuditOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // A new validator per call, because each validator keeps its own message list and never
        // clears it, so an earlier run's messages would carry over.
        e.addValidator(new StockChangeAuditValidator());
    }
}
