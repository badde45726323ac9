// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.entity;

/** With each living type's base max health, attack damage and movement speed. */
public enum EntityType {
    PLAYER(20, 1, 0.1), ZOMBIE(20, 3, 0.23), SKELETON(20, 2, 0.25), SPIDER(16, 2, 0.3), CREEPER(20, 2, 0.25),
    ENDERMAN(40, 7, 0.3), FALLING_BLOCK(0, 0, 0);

    final double maxHealth, attackDamage, movementSpeed;

    EntityType(double maxHealth, double attackDamage, double movementSpeed) {
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
    }
}
