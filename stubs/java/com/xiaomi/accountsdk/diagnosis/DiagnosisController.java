// Stand-in for the account SDK's DiagnosisController (com.xiaomi.accountsdk.diagnosis): the log
// upload service is not rebuilt. Its domain is the system property "xiaomi.diagnosis.domain"
// (empty when unset, which LogUploadTask treats as "no diagnosis domain").
package com.xiaomi.accountsdk.diagnosis;

public class DiagnosisController {

    private static final DiagnosisController instance = new DiagnosisController();

    public static DiagnosisController get() {
        return instance;
    }

    public static String getLogName() {
        return "accountsdk";
    }

    public String getDiagnosisDomain() {
        return System.getProperty("xiaomi.diagnosis.domain", "");
    }
}
