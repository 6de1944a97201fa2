// Stand-in for TaCZ's IGunOperator, for running the mod without the game.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/** The gun-handling side of a living entity: draw, reload, bolt and shoot with the gun in hand. */
public interface IGunOperator {
    /** The one operator of this entity (made on first use, forgotten with the entity). */
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        synchronized (LivingOperator.OPERATORS) {
            return LivingOperator.OPERATORS.computeIfAbsent(entity, LivingOperator::new);
        }
    }

    ShooterDataHolder getDataHolder();

    /** Forgets the drawn gun and any reload, bolt or cool-down in progress. */
    void initialData();

    /** Takes the gun the supplier gives into hand; it is drawn after the gun's draw time. */
    void draw(Supplier<ItemStack> gunItemSupplier);

    /** Starts moving reserve (dummy) ammo into the magazine; it lands after the gun's reload time. */
    void reload();

    /** Starts chambering a round from the magazine; it lands after the gun's bolt time. */
    void bolt();

    /** One shot along pitch/yaw (degrees, as entities look) from the eyes; see {@link LivingOperator#shoot}. */
    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    /** The operator every living entity gets. Time is the level's game time. */
    final class LivingOperator implements IGunOperator {
        static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();
        private final LivingEntity shooter;
        private final ShooterDataHolder data = new ShooterDataHolder();

        LivingOperator(LivingEntity shooter) { this.shooter = shooter; }

        private long now() { return shooter.level().getGameTime(); }

        private ItemStack heldGun() {
            if (data.currentGunItem == null) return null;
            ItemStack stack = data.currentGunItem.get();
            return stack != null && stack == data.drawnStack && IGun.getIGunOrNull(stack) != null ? stack : null;
        }

        /** Lands a reload or bolt whose time has come. */
        private void settle() {
            long now = now();
            if (data.isReloading && now >= data.reloadEndTimestamp) finishReload();
            if (data.isBolting && now >= data.boltEndTimestamp) finishBolt();
        }

        @Override public ShooterDataHolder getDataHolder() { settle(); return data; }

        @Override public void initialData() { data.initialData(); }

        @Override public void draw(Supplier<ItemStack> gunItemSupplier) {
            data.initialData();
            data.currentGunItem = gunItemSupplier;
            data.drawnStack = gunItemSupplier.get();
            data.drawTimestamp = now();
            IGun gun = IGun.getIGunOrNull(data.drawnStack);
            GunData gd = gun == null ? null : gun.getGunData(data.drawnStack);
            data.drawEndTimestamp = data.drawTimestamp + (gd == null ? 0 : gd.getDrawTicks());
        }

        @Override public void reload() {
            settle();
            ItemStack stack = heldGun();
            if (stack == null || data.isReloading || data.isBolting) return;
            IGun gun = IGun.getIGunOrNull(stack);
            GunData gd = gun.getGunData(stack);
            if (gd == null || gun.getCurrentAmmoCount(stack) >= gd.getAmmoAmount() || gun.getDummyAmmoAmount(stack) <= 0) return;
            data.isReloading = true;
            data.reloadEndTimestamp = now() + gd.getReloadTicks();
            settle();
        }

        private void finishReload() {
            data.isReloading = false;
            ItemStack stack = heldGun();
            if (stack == null) return;
            IGun gun = IGun.getIGunOrNull(stack);
            GunData gd = gun.getGunData(stack);
            if (gd == null) return;
            int current = gun.getCurrentAmmoCount(stack), reserve = gun.getDummyAmmoAmount(stack);
            int moved = Math.max(0, Math.min(gd.getAmmoAmount() - current, reserve));
            gun.setCurrentAmmoCount(stack, current + moved);
            gun.setDummyAmmoAmount(stack, reserve - moved);
        }

        @Override public void bolt() {
            settle();
            ItemStack stack = heldGun();
            if (stack == null || data.isReloading || data.isBolting) return;
            IGun gun = IGun.getIGunOrNull(stack);
            GunData gd = gun.getGunData(stack);
            if (gd == null || gun.hasBulletInBarrel(stack) || gun.getCurrentAmmoCount(stack) <= 0) return;
            data.isBolting = true;
            data.boltEndTimestamp = now() + gd.getBoltTicks();
            settle();
        }

        private void finishBolt() {
            data.isBolting = false;
            ItemStack stack = heldGun();
            if (stack == null) return;
            IGun gun = IGun.getIGunOrNull(stack);
            int current = gun.getCurrentAmmoCount(stack);
            if (current > 0 && !gun.hasBulletInBarrel(stack)) {
                gun.setCurrentAmmoCount(stack, current - 1);
                gun.setBulletInBarrel(stack, true);
            }
        }

        /**
         * In this order: NOT_DRAW (nothing drawn, or the hand holds another stack), NOT_GUN (id not in the
         * index), IS_DRAWING, IS_RELOADING, IS_BOLTING, IS_SPRINTING, OVERHEATED (lock set), NEED_BOLT
         * (bolt-action gun, empty barrel, rounds in the magazine), NO_AMMO (no round in barrel or magazine),
         * COOL_DOWN (less than 60000/rpm ms of game time since the last shot), else SUCCESS: one round is
         * spent (the barrel's, re-chambered from the magazine unless bolt-action), heat is added, and the
         * nearest living entity on the line within the gun's range, before any solid block, gets
         * EntityHurtByGunEvent.Pre and, unless it is cancelled, is hurt by the shooter.
         */
        @Override public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
            settle();
            ItemStack stack = heldGun();
            if (stack == null) return ShootResult.NOT_DRAW;
            IGun gun = IGun.getIGunOrNull(stack);
            GunData gd = gun.getGunData(stack);
            if (gd == null) return ShootResult.NOT_GUN;
            long now = now();
            if (now < data.drawEndTimestamp) return ShootResult.IS_DRAWING;
            if (data.isReloading) return ShootResult.IS_RELOADING;
            if (data.isBolting) return ShootResult.IS_BOLTING;
            if (shooter.isSprinting()) return ShootResult.IS_SPRINTING;
            if (gun.isOverheatLocked(stack)) return ShootResult.OVERHEATED;
            boolean barrel = gun.hasBulletInBarrel(stack);
            int magazine = gun.getCurrentAmmoCount(stack);
            if (gd.isBoltAction() && !barrel) return magazine > 0 ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
            if (!barrel && magazine <= 0) return ShootResult.NO_AMMO;
            long nowMs = now * 50L;
            int rpm = gd.getRoundsPerMinute();
            if (rpm > 0 && data.shootTimestampMs >= 0 && nowMs - data.shootTimestampMs < 60000L / rpm) return ShootResult.COOL_DOWN;

            if (gd.isBoltAction()) {
                gun.setBulletInBarrel(stack, false);
            } else {
                if (!barrel) magazine--;
                boolean chamber = magazine > 0;
                if (chamber) magazine--;
                gun.setCurrentAmmoCount(stack, magazine);
                gun.setBulletInBarrel(stack, chamber);
            }
            if (gd.hasHeatData()) {
                float heat = gun.getHeatAmount(stack) + gd.getHeatPerShot();
                if (heat >= gd.getHeatMax()) { heat = gd.getHeatMax(); gun.setOverheatLocked(stack, true); }
                gun.setHeatAmount(stack, heat);
            }
            data.shootTimestampMs = nowMs;
            data.shotsFired++;
            fire(pitch.get(), yaw.get(), gd, gun, stack);
            return ShootResult.SUCCESS;
        }

        private void fire(float pitch, float yaw, GunData gd, IGun gun, ItemStack stack) {
            Level level = shooter.level();
            Vec3 from = shooter.getEyePosition();
            Vec3 dir = Vec3.directionFromRotation(pitch, yaw);
            double reach = gd.getRange();
            for (double d = 0.0; d < reach; d += 0.25) {
                Vec3 p = from.add(dir.scale(d));
                BlockPos pos = new BlockPos((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
                if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) { reach = d; break; }
            }
            Vec3 to = from.add(dir.scale(reach));
            LivingEntity hit = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.0),
                    e -> e != shooter && e.isAlive())) {
                var at = e.getBoundingBox().clip(from, to);
                if (at.isPresent() && at.get().distanceToSqr(from) < best) { best = at.get().distanceToSqr(from); hit = e; }
            }
            if (hit == null) return;
            EntityHurtByGunEvent.Pre event = new EntityHurtByGunEvent.Pre(hit, shooter, gun.getGunId(stack), gd.getDamage());
            NeoForge.EVENT_BUS.post(event);
            if (!event.isCanceled()) hit.hurt(new DamageSource(shooter, shooter), event.getBaseAmount());
        }
    }
}
