package com.lanmetra.thechurchapp.api;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.notification.NotificationHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Receives push messages and shows them through a NotificationHandler. The message data holds the
 * handler's JSON keys ("title", "body", "actions", "id", "url", ...); values that are JSON arrays or
 * objects, such as "actions" and "images", arrive as JSON text. A chat message (key "sendbird",
 * text in "message") opens the chat with the chat module's notification command.
 */
public class PushIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationHandler handler = new NotificationHandler();
        if (data.containsKey("sendbird")) {
            ChatHandler chatHandler = new ChatHandler();
            chatHandler.moduleCommand = new PushNotificationParams(this, data.get("sendbird"));
            handler.body = data.get("message");
            handler.actions = new ArrayList<FeedHandler>();
            handler.actions.add(chatHandler);
        } else {
            handler.parseJson(createJson(data).toString());
        }
        handler.navigate(this, 0, 0);
    }

    /**
     * For example {"title":"Hi","actions":"[{...}]"} gives {"title":"Hi","actions":[{...}]}.
     */
    private JsonObject createJson(Map<String, String> data) {
        JsonObject json = new JsonObject();
        // Strict parsing: text such as "[Urgent]" is no JSON and stays a string.
        TypeAdapter<JsonElement> parser = new Gson().getAdapter(JsonElement.class);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            String trimmed = value != null ? value.trim() : "";
            if (trimmed.startsWith("[") || trimmed.startsWith("{")) {
                try {
                    json.add(entry.getKey(), parser.fromJson(trimmed));
                } catch (IOException e) {
                    json.addProperty(entry.getKey(), value);
                }
            } else {
                json.addProperty(entry.getKey(), value);
            }
        }
        return json;
    }
}
