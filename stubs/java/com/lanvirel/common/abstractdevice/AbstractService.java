/* Stand-in for the device SDK's AbstractService: the base of a typed service, bound to the device's Service. */
package com.lanvirel.common.abstractdevice;

import com.lanvirel.common.device.Service;

public abstract class AbstractService {

    private Service service;

    public void setService(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
