// Stand-in for HMS JosAppsClient (not the real SDK): init succeeds unless JosApps.initFailureCode is set.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        if (JosApps.initFailureCode != 0) {
            return Task.failure(new ApiException(new Status(JosApps.initFailureCode)));
        }
        return Task.success(null);
    }
}
