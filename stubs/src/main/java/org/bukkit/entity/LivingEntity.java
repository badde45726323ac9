// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;

/**
 * No range check, unlike Paper, which throws for health below zero or above the maximum.
 */
public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private double health;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(type.maxHealth));
        attributes.put(Attribute.ATTACK_DAMAGE, new AttributeInstance(type.attackDamage));
        attributes.put(Attribute.MOVEMENT_SPEED, new AttributeInstance(type.movementSpeed));
        attributes.put(Attribute.KNOCKBACK_RESISTANCE, new AttributeInstance(0));
        health = type.maxHealth;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public void addPotionEffect(PotionEffect effect) {
        // Only prints; Paper applies the effect.
        System.out.println("[" + this + "] effect " + effect);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
