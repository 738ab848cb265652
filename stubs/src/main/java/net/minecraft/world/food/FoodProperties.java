// Plain stand-in of Minecraft's FoodProperties: holds only what the mod calls.
package net.minecraft.world.food;

/** How much an edible item feeds: hunger points and saturation modifier. */
public class FoodProperties {
    FoodProperties(int nutrition, float saturationModifier) {
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;

        public FoodProperties.Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public FoodProperties.Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier);
        }
    }
}
