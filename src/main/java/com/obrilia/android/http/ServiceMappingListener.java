/*
 * Declares three notifications: list change, property update and allot fatal. Each receives the
 * same map from string keys to ServiceNode arrays.
 */
package com.obrilia.android.http;

import java.util.Map;

public interface ServiceMappingListener {

    //服务节点信息变化（包括有节点增加，有节点减少）
    public void onListChanged(Map<String, ServiceNode[]> serviceLists);

    //属性更新
    public void onPropertyUpdated(Map<String, ServiceNode[]> serviceLists);

    //AllotFatal error
    public void onAllotFatal(Map<String, ServiceNode[]> serviceLists);
}
