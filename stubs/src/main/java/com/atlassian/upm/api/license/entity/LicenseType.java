// Stand-in for UPM's LicenseType.
package com.atlassian.upm.api.license.entity;

public enum LicenseType {
    /**
     * Only four of UPM's licence types exist here.
     */
    ACADEMIC(false), COMMERCIAL(true), COMMUNITY(false), DEVELOPER(false);

    private final boolean paid;

    LicenseType(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaidType() {
        return paid;
    }
}
