package com.evrolia.hdt.shared.linking;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds out whether an object, typically a lambda handed to a {@link LinkingBuilder}, holds a linking builder in one of
 * its fields. Such an object would keep the builder alive and use it after its linking run.
 */
final class BuilderCaptureCheck {

    private BuilderCaptureCheck() {
    }

    static boolean capturesBuilder(Object object) {
        if (object == null)
            return false;
        if (object instanceof LinkingBuilderBase)
            return true;
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive())
                    continue;
                try {
                    field.setAccessible(true);
                    if (field.get(object) instanceof LinkingBuilderBase)
                        return true;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that can't be read holds no builder of this code
                }
            }
        }
        return false;
    }
}
