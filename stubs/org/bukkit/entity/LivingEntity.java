// Stand-in for the Bukkit API's LivingEntity: an entity with potion effects, attributes, a leash holder
// and movement states.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private Entity leashHolder;
    private boolean gliding;
    private boolean swimming;
    private boolean riptiding;

    public LivingEntity(int entityId, Location location) {
        super(entityId, location);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute gets an instance on first request here, whereas Bukkit returns null for an
        // attribute the entity does not have.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public boolean setLeashHolder(Entity holder) {
        leashHolder = holder;
        return true;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    /** Stand-in only: the runner starts or ends a riptide. */
    public void setRiptiding(boolean riptiding) {
        this.riptiding = riptiding;
    }
}
