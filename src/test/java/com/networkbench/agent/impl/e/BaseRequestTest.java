/*
 * Unit tests of BaseRequest.parseResponse. An ok status hands the raw response to the subclass's
 * parseBody; any other status throws ApiException carrying the message field. NameRequest is a
 * minimal subclass that reads data.name.
 */
package com.networkbench.agent.impl.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class BaseRequestTest {
    static class NameRequest extends BaseRequest {
        String name;

        @Override
        protected void parseBody(String response) throws JSONException {
            name = new JSONObject(response).getJSONObject("data").getString("name");
        }
    }

    @Test
    public void okStatusParsesBody() throws Exception {
        NameRequest request = new NameRequest();
        request.parseResponse("{\"status\":\"ok\",\"message\":\"\",\"data\":{\"name\":\"chef\"}}");
        assertEquals("chef", request.name);
    }

    @Test
    public void otherStatusThrowsMessage() {
        NameRequest request = new NameRequest();
        try {
            request.parseResponse("{\"status\":\"error\",\"message\":\"not found\"}");
            fail();
        } catch (ApiException e) {
            assertEquals("not found", e.getMessage());
            // name stays null, showing that the error path ended before parseBody set anything.
            assertNull(request.name);
        }
    }
}
