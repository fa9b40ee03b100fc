package standin.backend;

import java.util.Map;

/**
 * Endpoints of the app's start (see Backend): the secret and flags of ui/SecretGetter.fetchSecret
 * and the version check of Splachscreen.testmaj1. Their values come from the data file (State).
 */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // SecretGetter.fetchSecret sends the device id and the client version; the version gate is
        // testmaj1's (Splachscreen takes the secret before it reads that answer)
        endpoints.put("IYTREAQ54S53Z4DE01F5R4F", (call, state) -> state.values("IYTREAQ54S53Z4DE01F5R4F"));
        // Splachscreen.testmaj1 sends the client version
        endpoints.put("RQS52D4SEF4758R7FRTYGHR", (call, state) ->
                state.versionPasses(call.body.optString("FR4CE5R0QZ"))
                        ? state.values("RQS52D4SEF4758R7FRTYGHR").put("success", "true") : state.refusal());
    }
}
