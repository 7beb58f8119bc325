// Stand-in for the IAM server: the device-management calls: an MDM task's detail by id, the report
// of its result, and the device-admin state of the phone.
package iamserver;

class MdmHandler {
    private final IamServer server;

    MdmHandler(IamServer server) {
        this.server = server;
    }

    Object answer(String path, Call call) {
        switch (path) {
            case "/v1/sdk/client/auth/mdm/task":
                return task(call);
            case "/v1/sdk/client/auth/mdm/editStatus":
                // PushMessageReportResultParam: kept as sent, by task id
                task(call);
                server.mdmReports.put(call.need("id"), call.body);
                return null;
            case "/v1/sdk/client/auth/mdm/status":
                // DeviceAdminPermissionReportParam {state}
                call.user.deviceAdminState = (int) call.num("state", 0);
                return null;
            default:
                return IamServer.NOT_FOUND;
        }
    }

    private IamServer.Message task(Call call) {
        IamServer.Message task = server.mdmTasks.get(call.need("id"));
        if (task == null || !task.login.equals(call.user.login)) {
            throw new IamServer.ApiError("APP_ERROR", "TASK_NOT_FOUND", "Unknown task");
        }
        return task;
    }
}
