// Stand-in for the host platform's SaveServiceHelper: saves into the in-memory store; the same id replaces a record.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            BusinessDataServiceHelper.store(dataEntity);
        }
        return dataEntities;
    }
}
