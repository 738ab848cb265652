// Plain stand-in of Minecraft's Component: styled chat text made of its own contents followed by sibling components.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.mojang.brigadier.Message;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** plainCopy: the same contents with no style and no siblings. */
    default MutableComponent m_6879_() {
        return MutableComponent.m_237204_(m_214077_());
    }

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    @Override
    default <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> result = m_214077_().m_213724_(consumer);
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : m_7360_()) {
            result = sibling.m_5651_(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        Optional<T> result = m_214077_().m_213874_(consumer, style);
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : m_7360_()) {
            result = sibling.m_7451_(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    /** translatable: with no language loaded, its text is the key. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.m_237204_(ComponentContents.f_237124_);
    }

    /** Component to and from JSON text, in Minecraft's layout ("text"/"translate", style members, "extra"). */
    class Serializer {
        /** toJson */
        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        /** fromJson: null for null text. */
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromJsonTree(JsonParser.parseString(json));
        }

        static JsonElement toJsonTree(Component component) {
            ComponentContents contents = component.m_214077_();
            if (component.m_7383_().m_131179_() && component.m_7360_().isEmpty()
                    && contents instanceof LiteralContents literal) {
                return new JsonPrimitive(literal.text());
            }
            JsonObject json = new JsonObject();
            Style.Serializer.write(component.m_7383_(), json);
            if (contents instanceof TranslatableContents translatable) {
                // Writes the key alone, because this stub has no translation arguments, while
                // Minecraft also writes them under "with".
                json.addProperty("translate", translatable.m_237508_());
            } else {
                json.addProperty("text", contents instanceof LiteralContents literal ? literal.text() : "");
            }
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.m_7360_()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }

        static MutableComponent fromJsonTree(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return Component.m_237113_(json.getAsString());
            }
            if (json.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement element : json.getAsJsonArray()) {
                    MutableComponent part = fromJsonTree(element);
                    if (result == null) {
                        result = part;
                    } else {
                        result.m_7220_(part);
                    }
                }
                if (result == null) {
                    throw new IllegalArgumentException("Unexpected empty array of components");
                }
                return result;
            }
            JsonObject object = json.getAsJsonObject();
            MutableComponent result;
            if (object.has("text")) {
                String text = object.get("text").getAsString();
                result = text.isEmpty() ? Component.m_237119_() : Component.m_237113_(text);
            } else if (object.has("translate")) {
                // Any "with" member is ignored here, whereas Minecraft reads it as the
                // translation's arguments.
                result = Component.m_237115_(object.get("translate").getAsString());
            } else {
                // Only text and translate objects are understood here, whereas Minecraft also
                // reads score, selector, keybind and nbt objects before failing like this.
                throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            }
            if (object.has("extra")) {
                for (JsonElement element : object.getAsJsonArray("extra")) {
                    result.m_7220_(fromJsonTree(element));
                }
            }
            return result.m_6270_(Style.Serializer.read(object));
        }
    }
}
