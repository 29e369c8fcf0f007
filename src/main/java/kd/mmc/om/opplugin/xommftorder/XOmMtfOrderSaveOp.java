/*
 * Hooks the production order change bill's save into the host. When the host asks for the save
 * operation's validators, it adds one save validator for the bills being saved.
 */
package kd.mmc.om.opplugin.xommftorder;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.mmc.om.opplugin.xommftorder.validator.XOmMtfOrderSaveValidator;

/**
 * 功能描述：生产工单变更单保存操作插件，注册生产工单变更单保存校验
 */
public class XOmMtfOrderSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // A new instance per call, because each validator collects its messages in its own list.
        e.addValidator(new XOmMtfOrderSaveValidator());
    }
}
